package entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A category of item groups; a row of the category table.
 */
@Entity
@Table(name = "category")
public class Category {

    @Id
    private String categoryCode;
    private String categoryDesc;

    public String getCategoryCode() {
        return categoryCode;
    }

    @Override
    public String toString() {
        return categoryCode + " - " + categoryDesc;
    }
}
