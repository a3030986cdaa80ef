/*
 * Holds the pay page reply that NetHandler.getPayPageIndex parses with Gson: the account's
 * balance, whether the first-buy price applies, the card offers and the pay ways. Gson fills the
 * private fields by name, so the names must match the reply's keys.
 */
package com.sdk.tysdk.bean;

import java.util.List;

/** The VIP card pay page: balance, first-buy flag, cards and pay ways. */
public class BuyCardBean {
    private double balance;
    private boolean firestBuy;
    private List<Card> cardList;
    private List<PayType> payWayList;

    public double getBalance() { return balance; }
    public boolean isFirestBuy() { return firestBuy; }
    public List<Card> getCardList() { return cardList; }
    public List<PayType> getPayWayList() { return payWayList; }

    public static class Card {
        private int id;
        private int days;
        private double value;
        private double amount;
        /** The first-buy discount in tenths: 8 is 20% off, 10 full price. */
        private int first;
        private int present;
        private int income;
        private int tyb;

        public int getId() { return id; }
        public int getDays() { return days; }
        public double getValue() { return value; }
        public double getAmount() { return amount; }
        public int getFirst() { return first; }
        /**
         * The only setter in the bean, letting the first-buy discount be changed after parsing.
         */
        public void setFirst(int first) { this.first = first; }
        public int getPresent() { return present; }
        public int getIncome() { return income; }
        public int getTyb() { return tyb; }
    }
}
