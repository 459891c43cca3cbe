package entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A group of items within a category; a row of the itemgroup table.
 */
@Entity
@Table(name = "itemgroup")
public class Itemgroup {

    @Id
    private String itemGroupCode;
    private String itemGroupDesc;

    public String getItemGroupCode() {
        return itemGroupCode;
    }

    @Override
    public String toString() {
        return itemGroupCode + " - " + itemGroupDesc;
    }
}
