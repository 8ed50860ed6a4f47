package ice.storm;

/**
 * A pilot shows one kind of document inside the storm that it was made with.
 */
public class Pilot {
    private final Storm storm;

    public Pilot(Storm storm) {
        this.storm = storm;
    }

    public Storm getStorm() {
        return storm;
    }
}
