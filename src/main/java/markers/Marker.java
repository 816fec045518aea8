package markers;

// A named symbol, compared by identity.
public final class Marker {
    /**
     * Used only by toString; two markers with the same name stay distinct.
     */
    private final String name;

    public Marker(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
