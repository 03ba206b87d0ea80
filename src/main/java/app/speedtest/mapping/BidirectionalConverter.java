package app.speedtest.mapping;

public interface BidirectionalConverter<From,To> extends Converter<From, To> {
    /**
     * Takes a From value and gives a To value, like convert, but for the opposite direction.
     */
    To reverse(From from);
}
