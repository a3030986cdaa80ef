package com.sdk.tysdk.utils;

import com.sdk.tysdk.R;

/** The resource ids the SDK's code reads. */
public final class Ry {
    private Ry() {
    }

    public static final class layout {
        public static final int tysdkn_activity = R.layout.tysdkn_activity;
        public static final int tysdkn_fragment_card = R.layout.tysdkn_fragment_card;
        public static final int tysdkn_card_payitem = R.layout.tysdkn_card_payitem;
        public static final int tysdkn_card_item = R.layout.tysdkn_card_item;
        public static final int tysdkn_fragment_password_manage = R.layout.tysdkn_fragment_password_manage;
    }

    public static final class id {
        public static final int tysdkn_content = R.id.tysdkn_content;
        public static final int tysdk_back_ll = R.id.tysdk_back_ll;
        public static final int tysdkn_ll_gift_info = R.id.tysdkn_ll_gift_info;
        public static final int tysdkn_cb_current_user = R.id.tysdkn_cb_current_user;
        public static final int tysdkn_tv_item_news_title = R.id.tysdkn_tv_item_news_title;
        public static final int tysdkn_pb_news = R.id.tysdkn_pb_news;
        public static final int price = R.id.price;
        public static final int tysdkn_game_pay_icon = R.id.tysdkn_game_pay_icon;
        public static final int tysdkn_game_pay_name = R.id.tysdkn_game_pay_name;
        public static final int tysdkn_game_pay_select = R.id.tysdkn_game_pay_select;
        public static final int name = R.id.name;
        public static final int rawprice = R.id.rawprice;
        public static final int discont = R.id.discont;
        public static final int root_a = R.id.root_a;
        public static final int select = R.id.select;
        public static final int tv2 = R.id.tv2;
        public static final int tv3 = R.id.tv3;
        public static final int tv4 = R.id.tv4;
        public static final int tv5 = R.id.tv5;
        public static final int tv6 = R.id.tv6;
        public static final int give = R.id.give;
    }

    public static final class drawable {
        public static final int bg3 = R.drawable.bg3;
        public static final int bg4 = R.drawable.bg4;
    }
}
