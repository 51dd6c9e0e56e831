/*
 * Implements the ContentFrameLayout.a interface and keeps the FrameHost passed to its constructor.
 */
package app.core;

import androidx.appcompat.widget.ContentFrameLayout;

public class ContentFrameListener implements ContentFrameLayout.a {
    public final FrameHost host;

    public ContentFrameListener(FrameHost host){
        this.host = host;
    }
}
