/*
 * Reply model for an app update check: data extends BaseData, and its result gives the new version
 * string, update and force flags, prompt text and button labels, and a download URL. Getters cover
 * only some of these fields; the rest are read directly as public fields.
 */
package com.obnovan.store.model.response;

import com.obnovan.store.model.base.BaseData;

public class VersionResultData {
    public Data data;


    public class Data extends BaseData {

        private static final long serialVersionUID = 1L;
        public VersionResult result;

        public class VersionResult {
            public String newversion;
            /**
             * Primitive booleans read false when unset, so a reply that lacks them leaves both
             * update and force false.
             */
            public boolean update;
            public boolean force;
            public String description;
            public String url;
            public String title;
            public String btnSure;
            public String btnCancel;

            public boolean isUpdate() {
                return update;
            }

            public boolean isForce() {
                return force;
            }

            public String getDescription() {
                return description;
            }

            public String getUrl() {
                return url;
            }

            public String getNewversion() {
                return newversion;
            }
        }
    }
}
