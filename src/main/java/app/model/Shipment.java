package app.model;

/**
 * Row of schemes_master_lang_relation: a scheme's (sc_id) name, description, department and
 * document in one language (l_id). Every field is stored as given with no validation, and the long
 * fields default to 0 until set.
 */
public class Shipment {
    private long weight;
    private long trackedAt;
    /**
     * deliveredAt is independent of trackedAt; nothing here orders them or checks one against the
     * other.
     */
    private long deliveredAt;
    private String carrier;
    private String origin;
    private String destination;
    private String trackingNumber;

    public String getOrigin() {
        return this.origin;
    }

    public String getCarrier() {
        return this.carrier;
    }

    public String getDestination() {
        return this.destination;
    }

    public long getTrackedAt() {
        return this.trackedAt;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public long getDeliveredAt() {
        return deliveredAt;
    }

    public long getWeight() {
        return weight;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setTrackedAt(long trackedAt) {
        this.trackedAt = trackedAt;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public void setDeliveredAt(long deliveredAt) {
        this.deliveredAt = deliveredAt;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }
}
