/*
 * Holds one permission name string as a constant that other code can reference.
 */
package cloud.bramezo.xcz;

public final class Manifest {

	public Manifest() {
	}

	public static final class permission {

		public static final String xcz = "getui.permission.GetuiService.cloud.prj.xcz";
	}

}
