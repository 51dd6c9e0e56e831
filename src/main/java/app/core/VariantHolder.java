/*
 * BaseHolder subclass that carries one MarkerRecord as its public model.
 */
package app.core;

public class VariantHolder extends BaseHolder {
    public MarkerRecord model;

    public VariantHolder(MarkerRecord m) {
        model = m;

    }
}
