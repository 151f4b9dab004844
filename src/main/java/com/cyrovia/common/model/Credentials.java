package com.cyrovia.common.model;

/**
 * Bank account and UPI details for payment links, sent by CredentialsActivity under the keys the
 * login and profile responses use.
 */
public class Credentials {
    private String bank_acc_name;
    private String bank_acc_no;
    private String bank_ifsc;
    private String paytm;
    private String vpa;

    public Credentials(String bank_acc_name, String bank_acc_no, String bank_ifsc, String paytm, String vpa) {
        this.bank_acc_name = bank_acc_name;
        this.bank_acc_no = bank_acc_no;
        this.bank_ifsc = bank_ifsc;
        this.paytm = paytm;
        this.vpa = vpa;
    }
}
