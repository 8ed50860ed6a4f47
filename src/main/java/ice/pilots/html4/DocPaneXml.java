package ice.pilots.html4;

import ice.storm.Pilot;

import javax.swing.JPanel;

/**
 * The pane that shows a document, holding the pilot it was made with. Its children are placed
 * by hand, so it has no layout manager.
 */
public class DocPaneXml extends JPanel {
    private final Pilot pilot;

    public DocPaneXml(Pilot pilot) {
        super(null);
        this.pilot = pilot;
    }

    public Pilot getPilot() {
        return pilot;
    }
}
