/*
 * Reads and writes Kml models as XML through a Simple XML Persister. Its matcher turns Coordinate
 * and Coordinates values to and from plain text instead of nested elements. Each read overload
 * parses into Kml.class with strict mode off. Each write overload serializes into the given target
 * and then returns that same target, so calls can be chained.
 */
package com.calnetro.simpleKML;

import com.calnetro.simpleKML.model.Coordinate;
import com.calnetro.simpleKML.model.Coordinates;
import com.calnetro.simpleKML.model.Kml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.NodeException;
import org.simpleframework.xml.stream.OutputNode;
import org.simpleframework.xml.transform.Matcher;
import org.simpleframework.xml.transform.Transform;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class Serializer {

    /**
     * Public, so callers can use the underlying Persister for other classes or options that this
     * wrapper does not expose.
     */
    public org.simpleframework.xml.Serializer serializer;

    public Serializer(){
        // The Persister asks the matcher for each value type it meets, so Coordinate and
        // Coordinates are stored as text rather than as child elements.
        serializer = new Persister(new KMLMatcher());
    }

    public Kml read(File file) throws Exception {
        // Passing false turns off strict mode, so elements and attributes with no mapped field are
        // skipped instead of failing the read.
        return serializer.read(Kml.class,file, false);
    }

    public Kml read(InputStream stream) throws Exception {
        return serializer.read(Kml.class,stream, false);
    }

    public Kml read(Reader reader) throws Exception {
        return serializer.read(Kml.class,reader, false);
    }

    public Kml read(String source) throws Exception {
        return serializer.read(Kml.class,source, false);
    }

    public Kml read(InputNode node) throws Exception {
        return serializer.read(Kml.class,node, false);
    }

    public File write(Kml model, File file) throws Exception {
        serializer.write(model, file);
        return file;
    }

    public OutputStream write(Kml model, OutputStream stream) throws Exception {
        serializer.write(model, stream);
        return stream;
    }

    public Writer write(Kml model, Writer writer) throws Exception {
        serializer.write(model, writer);
        return writer;
    }

    public OutputNode write(Kml model, OutputNode node) throws Exception {
        serializer.write(model, node);
        return node;
    }

    public class KMLMatcher implements Matcher{

        private KMLMatcher(){}

        @Override
        public Transform<?> match(final Class cls) {
            // equals matches only the exact class, so a subclass of Coordinate gets no transform
            // from here.
            if(cls.equals(Coordinate.class)){
                return new CoordinateTransformer();
            }

            if(cls.equals(Coordinates.class)){
                return new CoordinatesTransformer();
            }

            // Returning null tells the Persister that this matcher has no transform for the class,
            // so it handles the class by its own rules.
            return null;
        }

        /**
         * A round trip works only if the Coordinates constructor can parse what its toString
         * produces.
         */
        public class CoordinatesTransformer implements Transform<Coordinates> {
            @Override
            public Coordinates read(String value) {
                return new Coordinates(value);
            }

            @Override
            public String write(Coordinates value) {
                return value.toString();
            }
        }

        public class CoordinateTransformer implements Transform<Coordinate> {
            @Override
            public Coordinate read(String value) {
                return new Coordinate(value);
            }

            @Override
            public String write(Coordinate value) {
                return value.toString();
            }
        }
    }
}
