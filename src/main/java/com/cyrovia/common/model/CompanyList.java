/*
 * Gson target for a response that carries a list of company records under "data" and usage figures
 * under "companys". The nested Companys class maps the allowed and used counts and the per-company
 * rate.
 */
package com.cyrovia.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompanyList {

    @SerializedName("data")
    @Expose
    private List<CompanyDataModel> data = null;
    @Expose
    @SerializedName("companys")
    private Companys companys;

    public List<CompanyDataModel> getData() {
        return data;
    }

    public void setData(List<CompanyDataModel> data) {
        this.data = data;
    }

    public Companys getCompanys() {
        return companys;
    }

    /**
     * Static, so it is created without a CompanyList instance. Its fields are boxed Integers, so
     * any key missing from the JSON reads back as null rather than 0.
     */
    public static class Companys {
        @SerializedName("companys_allowed")
        @Expose
        private Integer companysAllowed;
        @SerializedName("companys_used")
        @Expose
        private Integer companysUsed;
        @SerializedName("rate_per_company")
        @Expose
        private Integer ratePerCompany;

        public Integer getCompanysAllowed() {
            return companysAllowed;
        }

        public Integer getCompanysUsed() {
            return companysUsed;
        }

        public Integer getRatePerCompany() {
            return ratePerCompany;
        }
    }
}
