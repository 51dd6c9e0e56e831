/*
 * Checked exception carrying only the message string given to its constructor.
 */
package app.core;

public class ServiceException extends Exception
{
    public ServiceException(String s)
    {
        super(s);
    }
}
