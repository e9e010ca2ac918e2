package app.text;

/**
 * Chained string building: TextBuilder.begin(a).append(b).toString().
 */
public class TextBuilder {

    private final StringBuilder builder;

    private TextBuilder(String start) {
        this.builder = new StringBuilder(start);
    }

    public static TextBuilder begin(String start) {
        return new TextBuilder(start);
    }

    public TextBuilder append(Object value) {
        this.builder.append(value);
        return this;
    }

    @Override
    public String toString() {
        return this.builder.toString();
    }
}
