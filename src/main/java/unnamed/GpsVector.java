package unnamed;

/**
 * One recorded cell location: the serving cell (mcc, mnc, lac, cell id), its position and three
 * neighbor cell pairs. Stored in the "LbsGpsVct" record store as twelve UTF strings in this order.
 */
public final class GpsVector {
    public String mcc;
    public String mnc;
    public String lac;
    public String cellId;
    public String longitude;
    public String latitude;
    public String neighbor1First;
    public String neighbor1Second;
    public String neighbor2First;
    public String neighbor2Second;
    public String neighbor3First;
    public String neighbor3Second;
}
