package app.speedtest.mapping;

public interface BidirectionalConverter<From,To> extends Converter<From, To> {
    /**
     * The opposite direction of convert: takes a To value and gives back its From value.
     */
    From reverse(To to);
}
