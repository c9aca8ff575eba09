// Stand-in for the obteRix data layer: thrown when a setting is absent.
package obteRix.properties;

public class UnavailablePropertyException extends Exception {

	public UnavailablePropertyException(String property) {
		super("Unavailable property: " + property);
	}
}
