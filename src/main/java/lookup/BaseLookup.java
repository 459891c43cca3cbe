package lookup;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A filter field: a list of the rows of one entity type, read from the database through the "PU"
 * unit each time it opens, headed by a blank entry for none.
 */
public class BaseLookup extends JComboBox<Object> {

    /** The entity types a lookup can list, named like their entity classes. */
    public enum LookupType { Site, Itemgroup, Area, Category }

    private static EntityManager entityManager;
    private LookupType lookupType;

    public BaseLookup() {
        addItem("");
        addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                reload();
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    public void setLookupType(LookupType lookupType) {
        this.lookupType = lookupType;
    }

    /** The chosen entity, or null when none is chosen. */
    public Object getEntity() {
        return getSelectedIndex() > 0 ? getSelectedItem() : null;
    }

    private void reload() {
        if(entityManager == null) {
            entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        }
        Object chosen = getSelectedItem();
        removeAllItems();
        addItem("");
        for (Object entity : entityManager.createQuery("SELECT e FROM " + lookupType + " e").getResultList()) {
            addItem(entity);
        }
        // The same entity manager returns the same instance for a row, so the choice stays.
        setSelectedItem(chosen);
    }
}
