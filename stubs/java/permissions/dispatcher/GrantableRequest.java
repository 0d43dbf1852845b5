// Stand-in for PermissionsDispatcher 3.x (not served by any registry): only the members this app calls.
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {

    void grant();
}
