/*
 * General server reply holding a status code and a message, plus a latest version, date, amount,
 * error type and a nested Data block with a logout status. The two constructors set only the code
 * and the message. Date and amount have no setters, so only reflection can fill them.
 */
package com.cyrovia.common.model;

public class UpdateGenralResponse {

    private int status_code;
    private String message;
    private int latest_version;
    private String date;
    private double amount;
    private String error_type;

    private Data data;

    public String getError_type() {
        return error_type;
    }

    public void setError_type(String error_type) {
        this.error_type = error_type;
    }



    public String getDate() {
        return date;
    }

    public double getAmount() {
        return amount;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Sets only status_code and message; the other fields stay at 0 or null.
     */
    public UpdateGenralResponse(int status_code, String message){
        this.status_code = status_code;
        this.message = message;
    }

    /**
     * Default reply with status_code 0 and the fixed message text, so an object built with no data
     * still has a non-null message.
     */
    public UpdateGenralResponse(){
        status_code=0;
        message="issue received";

    }

    public int getLatest_version() {
        return latest_version;
    }

    public void setLatest_version(int latest_version) {
        this.latest_version = latest_version;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Prints only status_code and message, for example UpdateGenralResponse{status_code=0,
     * message='issue received'} for the no-arg constructor.
     */
    @Override
    public String toString() {
        return "UpdateGenralResponse{" +
                "status_code=" + status_code +
                ", message='" + message + '\'' +
                '}';
    }




    /**
     * Static nested class, so it can be created without an outer instance; logout_status starts at
     * 0.
     */
    public static class Data{
        int logout_status;

        public int getLogout_status() {
            return logout_status;
        }

        public void setLogout_status(int logout_status) {
            this.logout_status = logout_status;
        }
    }
}
