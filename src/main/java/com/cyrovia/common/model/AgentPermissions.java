/*
 * Holds the agent permission models: DataItem is a single permission, and GetAllResponse is the
 * reply that lists all of them with a status code and a message.
 */
package com.cyrovia.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The agent permission models.
 */
public class AgentPermissions {

    /**
     * A permission that can be given to an agent. cheked is only the state of its check box.
     */
    public static class DataItem implements Serializable {
        /**
         * DataItem is Serializable, so a list of permissions can be passed between screens.
         */
        private int id;
        private String name;
        private boolean cheked;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isCheked() {
            return cheked;
        }

        /**
         * The only setter, so the check box state is the one thing a screen changes.
         */
        public void setCheked(boolean cheked) {
            this.cheked = cheked;
        }
    }

    /**
     * The status code is read from status_code; message and data keep their field names.
     */
    public static class GetAllResponse {
        @SerializedName("status_code")
        @Expose
        private int statusCode;
        private String message;
        private List<DataItem> data;

        public int getStatusCode() {
            return statusCode;
        }

        public String getMessage() {
            return message;
        }

        public List<DataItem> getData() {
            return data;
        }
    }
}
