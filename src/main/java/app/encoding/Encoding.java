/*
 * Immutable value type wrapping a non-null name; equality and hash depend only on that name, so
 * instances with equal names are interchangeable as map or set keys.
 */
package app.encoding;

import app.ui.util.ViewUtils;

public final class Encoding {
    public final String name;

    public Encoding(String name) {
        // Rejecting null here lets equals, hashCode and toString use name without checks.
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Encoding)) {
            return false;
        }
        return name.equals(((Encoding) o).name);
    }

    @Override
    public int hashCode() {
        return 1000003 ^ name.hashCode();
    }

    @Override
    public String toString() {
        return ViewUtils.append(ViewUtils.newBuilder("Encoding{name=\""), name, "\"}");
    }
}
