/*
 * Nested result tree: an env string and a SmartRecruiterResult whose All holds a list of
 * ContentData, each carrying a long id. Reading one id walks
 * getSmartRecruiterResult().getAll().getContent().get(i).getId(). Any link in that chain can be
 * null, since nothing here fills the fields.
 */
package com.cyrovia.common.model;

import java.util.List;

public class ModelDta {
    String env;
    SmartRecruiterResult smartRecruiterResult;

    public String getEnv() {
        return env;
    }

    public SmartRecruiterResult getSmartRecruiterResult() {
        return smartRecruiterResult;
    }

    public class SmartRecruiterResult {
        public All all;

        public All getAll() {
            return all;
        }

        public class All {
            List<ContentData> content;

            public List<ContentData> getContent() {
                return content;
            }

            public class ContentData {
                private long id;

                public long getId() {
                    return id;
                }

            }
        }
    }

}
