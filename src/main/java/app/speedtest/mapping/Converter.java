/*
 * Declares a one-way conversion from a From value to a To value.
 */
package app.speedtest.mapping;

public interface Converter<From,To> {
    To convert(From from);
}
