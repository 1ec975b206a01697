package com.aldano.gamefy.server.entry;

import java.io.Serializable;
import java.util.List;

public class AnchorDiamondProcess implements Serializable {

    private String bank_name;
    private String bank_number;
    private List<String> list;
    private String orderno;
    private String withdraw_money;

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_number() {
        return bank_number;
    }

    public List<String> getList() {
        return list;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getWithdraw_money() {
        return withdraw_money;
    }
}
