package app.state;

/**
 * Reads the cities of one state: the same reply shape, {success, data: [{id, name}]}, and the
 * same row form as StateListParser.
 */
public class CityListParser extends StateListParser {
}
