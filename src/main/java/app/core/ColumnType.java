package app.core;

/**
 * The kind of data-set column a SpinnerIdentifable maps; no code names a kind yet.
 */
public enum ColumnType {
}
