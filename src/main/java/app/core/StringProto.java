/*
 * Protocol Buffers lite message holding a single string field, number 1, stored in value_. The
 * lite runtime drives it through dynamicMethod, which creates instances and builders, merges field
 * values, reads from a stream, and hands out the shared default instance and a lazily built
 * parser. getSerializedSize and writeTo both skip the field when the string is empty, so an empty
 * value is never written.
 */
package app.core;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;

import app.core.pm1;

public final class StringProto extends
        GeneratedMessageLite<StringProto, StringProto.Builder> implements
        StringProto$OrBuilder {
    public StringProto() {
        // Starts at the empty-string default, so an unset message serializes to zero bytes.
        value_ = "";
    }

    public String value_;

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    StringProto, Builder> implements
            StringProto$OrBuilder {
        /**
         * Private, so builders come only from the NEW_BUILDER branch, starting from the shared
         * default instance.
         */
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
    @Override
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new StringProto();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new StringProto.Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                StringProto other = (StringProto) arg1;
                // Each side counts as present when its string is non-empty; visitor.b picks the
                // resulting value from those flags and both strings.
                value_ = visitor.b(
                        !value_.isEmpty(), value_,
                        !other.value_.isEmpty(), other.value_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.p();
                        switch (tag) {
                            // Tag 0 ends the loop. Tag 10 is field 1 with the length-delimited
                            // wire type (1 << 3 | 2).
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                String s = input.o();

                                value_ = s;
                                break;
                            }
                            default: {
                                // Any other tag goes to input.s, and a false result ends the loop.
                                if (!input.s(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (pm1 e) {
                    // Parse errors are rethrown as RuntimeException, and an IOException is first
                    // wrapped in pm1.
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    throw new RuntimeException(
                            new pm1(e.getMessage()));
                } finally {
                }
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on the class, together with the volatile PARSER field,
                // builds the parser at most once across threads.
                if (PARSER == null) {        synchronized (StringProto.class) {
                    if (PARSER == null) {
                        PARSER = new GeneratedMessageLite.b<StringProto>(
                                DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }


    public static final StringProto DEFAULT_INSTANCE = new StringProto();
    static {
        // The shared default is made immutable once, in static initialization, before any builder
        // or GET_DEFAULT_INSTANCE call can hand it out.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static volatile Parser<StringProto> PARSER;

    @Override
    public int getSerializedSize() {
        // A memoized size of -1 means it is not computed yet; after the first call the cached size
        // is returned without recomputing.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!value_.isEmpty()) {
            size += CodedOutputStream
                    .f(1, value_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Writes the field only when non-empty, matching the size computed in getSerializedSize.
        if (!value_.isEmpty()) {
            output.r(1, value_);
        }
    }
}
