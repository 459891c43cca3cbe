package entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An area of the shop, grouping its sites; a row of the area table.
 */
@Entity
@Table(name = "area")
public class Area {

    @Id
    private String areaCode;
    private String areaDesc;

    public String getAreaCode() {
        return areaCode;
    }

    @Override
    public String toString() {
        return areaCode + " - " + areaDesc;
    }
}
