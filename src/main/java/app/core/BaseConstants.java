/*
 * Abstract base that joins AbstractBase with Marker2 and adds a zero default constant.
 */
package app.core;

public abstract class BaseConstants extends AbstractBase implements Marker2 {

  public static final int DEFAULT_VALUE = 0;
}
