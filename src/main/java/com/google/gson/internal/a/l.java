/*
 * Converts values to and from JSON through an intermediate tree. Reading parses the stream into a
 * tree and passes it to the reading callback c, and writing asks callback b for a tree and streams
 * it out. When a callback is missing, that direction uses the next adapter found through the
 * shared a instance, which is fetched once and cached. The nested factory b builds these adapters
 * only for requested types that match its token or its hierarchy class.
 */
package com.google.gson.internal.a;

import com.google.gson.JsonParseException;
import com.google.gson.o;
import com.google.gson.p;
import com.google.gson.q;
import com.google.gson.r;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public final class l<T> extends q<T> {
    private final p<T> b;
    private final com.google.gson.j<T> c;
    final com.google.gson.e a;
    private final com.google.gson.b.a_2<T> d;
    private final r e;
    private final a_2 f = new a_2();
    private q<T> g_2;

    public l(p<T> serializer, com.google.gson.j<T> deserializer, com.google.gson.e gson, com.google.gson.b.a_2<T> typeToken, r factory) {
        this.b = serializer;
        this.c = deserializer;
        this.a = gson;
        this.d = typeToken;
        this.e = factory;
    }

    @Override
    public T b(JsonReader in) throws IOException {
        // With no reading callback, the whole read goes to the fallback adapter, and the stream is
        // never turned into a tree here.
        if (this.c == null) {
            return b().b(in);
        }
        com.google.gson.k value = com.google.gson.internal.g.a(in);
        // When j() on the parsed tree is true, the callback is skipped and null is returned.
        if (value.j()) {
            return null;
        }
        return this.c.a(value, this.d.getType(), this.f);
    }

    @Override
    public void a(JsonWriter out, T value) throws IOException {
        if (this.b == null) {
            b().a(out, value);
        } else if (value == null) {
            out.nullValue();
        } else {
            com.google.gson.internal.g.a(this.b.a(value, this.d.getType(), this.f), out);
        }
    }

    // Lazily looks up the next adapter for the type, skipping this factory.
    private q<T> b() {
        q<T> d = this.g_2;
        if (d != null) {
            return d;
        }
        // The lookup passes this adapter's own factory e, so it yields the next adapter for the
        // type rather than this one again. Storing the result in g_2 lets later calls reuse it.
        d = this.a.a(this.e, this.d);
        this.g_2 = d;
        return d;
    }

    public static r a(com.google.gson.b.a_2<?> exactType, Object typeAdapter) {
        // Raw-type matching is on only when the token's type is its raw class, that is, a
        // non-generic type. No hierarchy class is passed, so matching goes by the token.
        return new b(typeAdapter, exactType, exactType.getType() == exactType.getRawType(), null);
    }

    /**
     * This is the context handed to both callbacks. Its a() turns a tree back into an object
     * through the outer a instance.
     */
    private final class a_2 implements com.google.gson.i, o {
        private a_2() {
        }

        @Override
        public <R> R a(com.google.gson.k json, Type typeOfT) throws JsonParseException {
            return l.this.a.a(json, typeOfT);
        }
    }

    private static final class b implements r {
        private final com.google.gson.b.a_2<?> a;
        private final boolean b;
        private final Class<?> c;
        private final p<?> d;
        private final com.google.gson.j<?> e;

        b(Object typeAdapter, com.google.gson.b.a_2<?> exactType, boolean matchRawType, Class<?> hierarchyType) {
            this.d = typeAdapter instanceof p ? (p) typeAdapter : null;
            this.e = typeAdapter instanceof com.google.gson.j ? (com.google.gson.j) typeAdapter : null;
            // The check is passed false when typeAdapter is neither a p nor a j, which leaves both
            // fields null.
            com.google.gson.internal.a_2.a((this.d == null && this.e == null) ? false : true);
            this.a = exactType;
            this.b = matchRawType;
            this.c = hierarchyType;
        }

        @Override
        public <T> q<T> a(com.google.gson.e gson, com.google.gson.b.a_2<T> type) {
            l treeAdapter = null;
            // With a token, a type matches if it is equal to the token, or, when raw matching is
            // on, if its raw class is the stored type. For example, a token for plain List matches
            // List<String> only with raw matching. Without a token, any subtype of c matches.
            boolean matches = this.a != null
                    ? this.a.equals(type) || this.b && this.a.getType() == type.getRawType()
                    : this.c.isAssignableFrom(type.getRawType());
            if (matches) {
                treeAdapter = new l(this.d, this.e, gson, type, this);
            }
            // This is null when the requested type does not match.
            return treeAdapter;
        }
    }
}
