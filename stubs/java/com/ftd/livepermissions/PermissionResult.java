// Working replacement for LivePermissions' PermissionResult (the library is not served by the registries
// this build reaches). Own code, written from the callers: the three outcomes of a request.
package com.ftd.livepermissions;

public abstract class PermissionResult {

    /** every permission asked for is granted */
    public static class Grant extends PermissionResult {
    }

    /** some are denied and may be asked for again */
    public static class Rationale extends PermissionResult {
        public final String[] permissions;

        public Rationale(String[] permissions) {
            this.permissions = permissions;
        }
    }

    /** some are denied for good ("don't ask again") */
    public static class Deny extends PermissionResult {
        public final String[] permissions;

        public Deny(String[] permissions) {
            this.permissions = permissions;
        }
    }
}
