/*
 * Each create call returns a new, empty ConcurrentSkipListMap; the constructor's registry argument
 * is not used.
 */
package app.core;

import java.util.concurrent.ConcurrentSkipListMap;

public class SkipListMapFactory implements MapFactory {

    public SkipListMapFactory(ConstructorRegistry registry) {
    }

    @Override
    public Object create(){
        return new ConcurrentSkipListMap();
    }
}
