/*
 * Pairs a Total_list summary, the nested type from AgentStatsResoponse, with a list of
 * PaymentModes entries, each behind a getter and a setter.
 */
package com.cyrovia.common.model;

import com.cyrovia.common.model.AgentStatsResoponse.Total_list;
import java.util.List;

public class WholePaymentMode {

    private Total_list total_list;
    private List<PaymentModes> data;

    public Total_list getTotal_list() {
        return total_list;
    }

    public void setTotal_list(Total_list total_list) {
        this.total_list = total_list;
    }

    public List<PaymentModes> getData() {
        return data;
    }

    public void setData(List<PaymentModes> data) {
        this.data = data;
    }
}
