// Stand-in for the obteRix data layer: one cell of an application's stored general data.
package obteRix.entities;

public class GeneralData {

	private final String value;

	public GeneralData(String value) {
		this.value = value;
	}
}
