/*
 * Models a nested commission listing as a list of Data wrappers. Each wrapper holds one data block
 * with a heading, a name, extra information and a list of name and value commission rows. Every
 * level has only plain getters and setters, so whatever builds or deserializes the object fills
 * the whole tree.
 */
package com.cyrovia.common.model;

import java.util.List;

public class SuiteCommission {
    List<Data> maindata;

    public List<Data> getMaindata() {
        return maindata;
    }

    public void setMaindata(List<Data> maindata) {
        this.maindata = maindata;
    }

    public static class Data {
        /**
         * Both the field's type and its name are data; the accessors write the type as Data.data
         * so that it names the nested class.
         */
        data data;

        public Data.data getData() {
            return data;
        }

        public void setData(Data.data data) {
            this.data = data;
        }

        /**
         * Lowercase nested class named data, told apart from the enclosing Data class only by
         * case.
         */
        public static class data {

            String heading;
            String pg_name;
            String additional_information ;
            /**
             * The element type suite_commissions is the nested class below, which has the same
             * name as this field.
             */
            List<suite_commissions> suite_commissions;

            public String getHeading() {
                return heading;
            }

            public void setHeading(String heading) {
                this.heading = heading;
            }

            public String getPg_name() {
                return pg_name;
            }

            public String getAdditional_information() {
                return additional_information;
            }

            public void setAdditional_information(String additional_information) {
                this.additional_information = additional_information;
            }

            public void setPg_name(String pg_name) {
                this.pg_name = pg_name;
            }

            public List<data.suite_commissions> getSuite_commissions() {
                return suite_commissions;
            }

            public void setSuite_commissions(List<data.suite_commissions> suite_commissions) {
                this.suite_commissions = suite_commissions;
            }

            /**
             * One commission row holding a display name and a numeric value.
             */
            public static class suite_commissions {
                String name;
                /**
                 * Primitive double, so an unset value reads as 0.0 rather than null.
                 */
                double value;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public double getValue() {
                    return value;
                }

                public void setValue(double value) {
                    this.value = value;
                }
            }
        }
    }

}
