/*
 * Shows the cards a user can buy and the ways to pay, both fetched from the server, and places an
 * order for the chosen pair. onCreateView inflates the layout, and initView requests the page data
 * through NetHandler.getPayPageIndex. On success, setListData builds one row per pay type and one
 * row per card, keeps the rows in payViews and showViews, and wires the buy button. Row clicks
 * update select_pay and select_show. The buy click reads both indices, applies any first-purchase
 * discount and, for a "ptb" way, checks the balance and the password settings before buyCard sends
 * the order and handles its result or error code.
 */
package com.sdk.tysdk.fragment;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.tysdk.R;
import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.bean.BuyCardBean;
import com.sdk.tysdk.bean.NewPayResult;
import com.sdk.tysdk.bean.NewsListBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.PayType;
import com.sdk.tysdk.event.FinishSDkEvent;
import com.sdk.tysdk.event.ForgetPassEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.NoSecretPayCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.interfaces.PayPassCallBack;
import com.sdk.tysdk.interfaces.RealNameListener;
import com.sdk.tysdk.interfaces.RealNameTipListener;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.HttpUtils;
import com.tygrm.sdk.u.TYRColor;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The OnFragJumpListener given to the constructor goes to NewBaseF; onJump and onFragJumpListener
 * from the base class are used later to open the password manager.
 */
public class CardFragment extends NewBaseF {

    public static final String TAG = CardFragment.class.getSimpleName();

    public CardFragment(OnFragJumpListener onFragListener) {
        super(onFragListener);
    }

    /**
     * The arguments Bundle is empty; all state arrives through the constructor and the network
     * request.
     */
    public static CardFragment newInstance(OnFragJumpListener onFragListener) {
        Bundle args = new Bundle();
        CardFragment fragment = new CardFragment(onFragListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tysdkn_fragment_card, null);
        // initView also starts the network request. The cast on the following line throws
        // ClassCastException if the host activity is not a TYActivity.
        initView(view);
        ((TYActivity)getActivity()).clearRedMsg(2);
        return view;
    }

    private List<NewsListBean.DatalistBean> datalistBeans = new ArrayList<>();
    private long timeMax = 0L;
    /**
     * showlist receives the card rows, paylist the pay-type rows, progress is hidden once the
     * request ends, and price shows the balance.
     */
    LinearLayout showlist;
    LinearLayout paylist;
    View progress;
    TextView price;

    /**
     * The buy button gets its click listener only in setListData, so until page data arrives a tap
     * on it does nothing.
     */
    View buyButton;

    boolean land = false;
    private void initView(View rootView) {
        // The landscape flag is read once here, before setListData uses it through
        // adjustPriceForLandscape; onScreenOrientationChange does nothing with it.
        land = AppUtils.isLand(getContext());
        Log.e(TAG, "initView: "+land);

        // These lookups must happen before initData, because its success callback fills these
        // views.
        showlist = rootView.findViewById(R.id.tysdkn_ll_gift_info);
        paylist = rootView.findViewById(R.id.tysdkn_cb_current_user);
        progress = rootView.findViewById(R.id.tysdkn_tv_item_news_title);
        price  = rootView.findViewById(R.id.price);
        rootView.findViewById(R.id.tysdk_back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });


        // buyButton is assigned before initData so that it is non-null by the time setListData
        // attaches the listener.
        buyButton = rootView.findViewById(R.id.tysdkn_pb_news);
        initData();
    }

    /**
     * Holds the latest page data; the buy listener reads the card list, pay list and
     * first-purchase flag from it at click time.
     */
    BuyCardBean mBuyCardBean;
    private void initData() {
        // When offline, the method returns before any request, so progress stays visible and no
        // rows are built.
        if (!HttpUtils.isNetWorkConneted(getActivity())) {
            AppUtils.show(getActivity(), "请检查网络");
            return;
        }
        NetHandler.getPayPageIndex(new NewNetCallBack<BuyCardBean>() {
            @Override
            public void onSuccess(BuyCardBean buyCardBean) {
                // Progress is hidden even for a null bean, in which case the lists stay empty and
                // the buy button stays inert.
                progress.setVisibility(View.GONE);
                if (buyCardBean != null) {
                    setListData(buyCardBean);
                }
            }

            @Override
            public void onFail(OnetError error) {
                AppUtils.show(getActivity(), "" + error.getMsg());
                progress.setVisibility(View.GONE);
            }
        });
    }


    /**
     * amount is the already discounted price, and paypwd is empty unless it came from the
     * pay-password dialog. The network check and the WeChat check both run before the order
     * request is sent.
     */
    void buyCard(int cardId, String payWay, double amount, String paypwd) {
        if (!HttpUtils.isNetWorkConneted(getActivity())) {
            // Closes the loading dialog that the password-free confirmation may have opened before
            // this call.
            Dialogs.cleanDialog();
            AppUtils.show(getActivity(), "请检查网络");
            return;
        }
        // The match is on a substring, so any pay key containing "weixin" needs the WeChat app to
        // be installed.
        if (payWay.contains("weixin") && !AppUtils.isWeixinAvailible(getActivity())) {
            AppUtils.show(getActivity(), "微信没有安装");
            return;
        }
        NetHandler.createVipCardOrder(cardId, payWay, amount, paypwd, new NewNetCallBack<NewPayResult>() {
            @Override
            public void onSuccess(NewPayResult payResult) {
                Dialogs.cleanDialog();
                if (payResult != null) {
                    NewPayResult.Payconfig payconfig = payResult.getPayconfig();
                    // For a "ptb" pay way, only status decides the message: 1 means success and
                    // anything else means failure. The payconfig is ignored and no FinishSDkEvent
                    // is posted.
                    if (payWay.contains("ptb")) {
                        if (payResult.getStatus() == 1) {
                            show("支付成功");
                        } else {
                            show("支付失败");
                        }
                        return;
                    }
                    // With no payconfig, status 1 reports success and posts FinishSDkEvent to
                    // close the SDK; any other status returns without a message.
                    if (payconfig == null) {
                        int status = payResult.getStatus();
                        if (status == 1) {
                            show("支付成功");
                            TYEvent.getDefault().post(new FinishSDkEvent());
                        }
                        return;
                    }
                    // Otherwise the order must be completed outside the app, so the payconfig
                    // param is opened in a web view.
                    String param = payconfig.getParam();
                    if (!TextUtils.isEmpty(param)) {
                        AppUtils.openWebView(getActivity(), param);
                    } else {
                        show("param is null");
                    }
                } else {
                    show("解析出错1");
                }
            }

            @Override
            public void onFail(OnetError error) {
                // A null error still reports the failed request, passing the amount.
                if (error == null) {
                    AppUtils.onPayReqFail(getActivity(), null, amount);
                } else {
                    int code = error.getCode();
                    String msg = error.getMsg();
                    Log.e("TYYSDK", "  11 pay code : " + code + "  " + msg);
                    // Code 30001 leads to the real-name prompt and 30000 to the recharge-limit
                    // tip. Only other codes show the server message and close dialogs here.
                    if (code == 30001) {
                        showRealNameTip();
                    } else if (code == 30000) {
                        Dialogs.showRechargeLimitTip(getActivity());
                    } else {
                        show(msg);
                        Dialogs.cleanDialog();
                    }
                }
            }
        });
    }


    private void showRealNameTip() {
        Dialogs.showRealNameTip(getActivity(), new RealNameTipListener() {
            @Override
            public void onISee() {
                Dialogs.cleanDialog();
            }

            @Override
            public void onPerfect() {
                Dialogs.showRealName(getActivity(), TYAppService.token, true, new RealNameListener() {
                    @Override
                    public void onSuccess() {
                        Dialogs.cleanDialog();
                    }

                    @Override
                    public void onFail() {
                        Dialogs.cleanDialog();
                    }

                    @Override
                    public void onClose() {
                        Dialogs.cleanDialog();
                    }
                });
            }
        });
    }



    private void setListData(BuyCardBean buyCardBean) {
        if (buyCardBean == null)
            return;
        // Stored so the buy listener, which runs later, sees this bean.
        mBuyCardBean = buyCardBean;

        // The balance is captured once here; the click handler compares against this value rather
        // than reading it again.
        double balance = buyCardBean.getBalance();
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click reads these values fresh from mBuyCardBean, together with the
                // current select_show and select_pay.
                boolean firestBuy = mBuyCardBean.isFirestBuy();
                List<BuyCardBean.Card> cardList = mBuyCardBean.getCardList();
                List<PayType> payWayList = mBuyCardBean.getPayWayList();
                // Null lists abort the purchase. An empty list would make get throw
                // IndexOutOfBoundsException, since both indices start at 0.
                if (cardList == null || payWayList == null)
                    return;

                BuyCardBean.Card card = cardList.get(select_show);
                PayType payType = payWayList.get(select_pay);
                String payway = payType.getKey();

                // getFirst is in tenths: a first value of 8 gives a discount of 0.8. A value of
                // 10, which setListData substitutes for 0, gives 1.0.
                double discount = 1.0;
                if (firestBuy) {
                    discount = card.getFirst() * 0.1;
                }
                // Rounding to two places removes floating-point noise. For example, first 8 and
                // amount 30 give 8*0.1*30 ≈ 24.000000000000004, which formats as "24.00" and
                // parses back as 24.0.
                DecimalFormat df = new DecimalFormat("#.00");
                // "#.00" leaves out the leading zero for values below 1
                final double real_pay_price = Double.parseDouble("0" + df.format(discount*card.getAmount()));
                // Pay keys containing "ptb" pay from the balance shown on the page.
                if (payway.contains("ptb")) {
                    // The balance must cover the price; a balance exactly equal to it pays.
                    if (balance < real_pay_price) {
                        show("余额不足");
                        return;
                    }
                    // No password is asked when none has been set (hassetpaypassword 0) or when
                    // password-free payment is on (pay_pwd_free 1).
                    if (TYAppService.hassetpaypassword == 0 || TYAppService.pay_pwd_free == 1) {
                        // A zero price places the order at once, with no confirmation dialog.
                        if (real_pay_price == 0) {
                            buyCard(card.getId(), payway, real_pay_price, "");
                        } else {   //免密支付
                            // The user confirms the amount; confirming shows a loading dialog,
                            // which buyCard later closes, and "password manager" opens
                            // PasswordManageFragment instead.
                            Dialogs.showTYPayNoSecretDialog(getActivity(), "" + real_pay_price, new NoSecretPayCallBack() {
                                @Override
                                public void confirmPay() {
                                    Dialogs.showLoadingDialog(getActivity());
                                    buyCard(card.getId(), payway, real_pay_price, "");
                                }

                                @Override
                                public void goPassManager() {
                                    onJump(PasswordManageFragment.newInstance(onFragJumpListener), "密码管理", "");
                                }
                            });
                        }
                    } else {
                        // Otherwise the user enters the pay password, which is passed to buyCard.
                        // "Forget" posts ForgetPassEvent, and "close" leaves the dialog's own
                        // handling as is.
                        Dialogs.showTYPayPassDialog(getActivity(), "" + real_pay_price, true, new PayPassCallBack() {
                            @Override
                            public void close() {

                            }

                            @Override
                            public void pay(String pass) {
                                buyCard(card.getId(), payway, real_pay_price, pass);
                            }

                            @Override
                            public void forget() {
                                TYEvent.getDefault().post(new ForgetPassEvent());
                            }
                        });
                    }

                } else {
                    // Other pay ways go straight to the order request; the server's payconfig
                    // decides what happens next.
                    buyCard(card.getId(), payway, real_pay_price, "");
                }
            }
        });
        price.setText("我的余额: " + buyCardBean.getBalance());
        boolean firestBuy = buyCardBean.isFirestBuy();


        // The view lists are rebuilt here so that index i in each list matches item i of the
        // bean's lists.
        showViews.clear();
        payViews.clear();
        List<PayType> payWayList = buyCardBean.getPayWayList();
        if (payWayList != null) {
            for (int i = 0; i < payWayList.size(); i++) {
                final PayType payType = payWayList.get(i);
                View view = View.inflate(getContext(), R.layout.tysdkn_card_payitem, null);
                ImageView gamePayIcon = view.findViewById(R.id.tysdkn_game_pay_icon);
                TextView gamePayName = view.findViewById(R.id.tysdkn_game_pay_name);
                View gamePaySelect = view.findViewById(R.id.tysdkn_game_pay_select);

                // The captured index lets each row report its own position to changePayList.
                final int index = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "v" + index);
                        changePayList(index);
                    }
                });

                // Row 0 starts marked, matching the initial select_pay of 0.
                if (i == 0) {
                    gamePaySelect.setVisibility(View.VISIBLE);
                } else {
                    gamePaySelect.setVisibility(View.INVISIBLE);
                }
                HttpUtils.loadImage(gamePayIcon, payType.getImage(), 1);
                gamePayName.setText(payType.getName());
                payViews.add(view);
                paylist.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }

        List<BuyCardBean.Card> cardList = buyCardBean.getCardList();
        if (cardList != null) {
            for (int i = 0; i < cardList.size(); i++) {
                BuyCardBean.Card data = cardList.get(i);
                View view = View.inflate(getContext(), R.layout.tysdkn_card_item, null);
                TextView name = view.findViewById(R.id.name);
                TextView rawprice = view.findViewById(R.id.rawprice);
                TextView price = view.findViewById(R.id.price);
                // In landscape this shifts the price and tv6 before any text is set.
                adjustPriceForLandscape(view,price);

                TextView discont = view.findViewById(R.id.discont);

                View root_a = view.findViewById(R.id.root_a);
                View select = view.findViewById(R.id.select);

                TextView tv2 = view.findViewById(R.id.tv2);
                TextView tv3 = view.findViewById(R.id.tv3);
                TextView tv4 = view.findViewById(R.id.tv4);
                TextView tv5 = view.findViewById(R.id.tv5);
                tv3.setVisibility(View.GONE);
                tv4.setVisibility(View.GONE);
                tv5.setVisibility(View.GONE);
                TextView give = view.findViewById(R.id.give);

                // The original value is drawn struck through, next to the amount actually charged.
                rawprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                final int cardIndex = i;
                if (i == 0) {
                    root_a.setBackgroundResource(R.drawable.bg3);
                    select.setVisibility(View.VISIBLE);
                } else {
                    root_a.setBackgroundResource(R.drawable.bg4);
                    select.setVisibility(View.GONE);
                }

                name.setText(data.getDays() + "天");
                rawprice.setText("" + data.getValue());
                price.setText(data.getAmount()+"");

                // A first value of 0 is treated as 10, meaning no discount, so the badge check
                // below hides it.
                if(data.getFirst()==0){
                    data.setFirst(10);
                }
                // On a first purchase the badge shows a discount such as "首开8折", and at 10 it is
                // hidden but keeps its space. On later purchases it is removed from the layout.
                if (firestBuy) {
                    discont.setVisibility(View.VISIBLE);
                    if (data.getFirst() == 10) {
                        discont.setVisibility(View.INVISIBLE);
                    }
                } else {
                    discont.setVisibility(View.GONE);
                }
                discont.setText("首开" + data.getFirst() + "折");
                // Extra days given with the card reveal the three bonus text views, with tv4
                // holding the number of days.
                if (data.getPresent() > 0) {
                    tv3.setVisibility(View.VISIBLE);
                    tv4.setVisibility(View.VISIBLE);
                    tv5.setVisibility(View.VISIBLE);
                    tv4.setText(data.getPresent() + "天");
                }

                tv2.setText(data.getIncome() + "%");

                // The coin bonus line appears only when tyb is positive.
                if (data.getTyb() > 0) {
                    give.setText("赠送" + data.getTyb() + "宇币");
                    give.setVisibility(View.VISIBLE);
                } else {
                    give.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeShowList(cardIndex);
                    }
                });
                showViews.add(view);

                // The 19dp side margins and 7dp top margin are converted to pixels for this screen's
                // density.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int sideMargin = TYRColor.dip2px(mContext, 19);
                int topMargin = TYRColor.dip2px(mContext, 7);
                layoutParams.setMargins( sideMargin, topMargin, sideMargin,0);
                showlist.addView(view, layoutParams);
            }
        }
    }

    /**
     * Runs only in landscape and on API 17 or later, where RelativeLayout.LayoutParams.removeRule
     * exists. The margin values are raw pixels.
     */
    private void adjustPriceForLandscape(View view, TextView price) {
        if (land && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            TextView tv6 = view.findViewById(R.id.tv6);

            RelativeLayout.LayoutParams prlp = (RelativeLayout.LayoutParams) price.getLayoutParams();
            prlp.rightMargin = 20;
            prlp.topMargin = 10;
            // Dropping CENTER_VERTICAL lets the top margin place the price near the top of the row
            // instead of centring it.
            prlp.removeRule(RelativeLayout.CENTER_VERTICAL);
            price.setLayoutParams(prlp);

            RelativeLayout.LayoutParams tv6_rlp = (RelativeLayout.LayoutParams) tv6.getLayoutParams();
            tv6_rlp.topMargin = 10;
            tv6_rlp.removeRule(RelativeLayout.CENTER_VERTICAL);
            tv6.setLayoutParams(tv6_rlp);

        }
    }
    /**
     * These lists store rows in the same order as the bean's lists, so select_show and select_pay
     * index both the views and the data.
     */
    List<View> showViews = new ArrayList<>();
    List<View> payViews = new ArrayList<>();
    int select_show = 0;
    int select_pay = 0;

    @Override
    void onScreenOrientationChange(boolean isLand) {

    }

    /**
     * Every row is first reset to the bg4, unmarked look, then row i gets bg3 and its mark, so
     * exactly one card appears selected. i must be a valid index into showViews.
     */
    void changeShowList(int i) {
        select_show = i;

        for (View view : showViews) {
            View root_a = view.findViewById(R.id.root_a);
            View select = view.findViewById(R.id.select);
            root_a.setBackgroundResource(R.drawable.bg4);
            select.setVisibility(View.GONE);
        }

        View view = showViews.get(i);
        View root_a = view.findViewById(R.id.root_a);
        View select = view.findViewById(R.id.select);
        root_a.setBackgroundResource(R.drawable.bg3);
        select.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern for pay types: all marks are hidden, then only row i shows its mark. The chosen
     * index is kept for the buy handler.
     */
    void changePayList(int i) {
        select_pay = i;
        for (View view : payViews) {
            view.findViewById(R.id.tysdkn_game_pay_select).setVisibility(View.INVISIBLE);
        }

        View view = payViews.get(i);
        view.findViewById(R.id.tysdkn_game_pay_select).setVisibility(View.VISIBLE);
    }
}
