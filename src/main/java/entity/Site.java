package entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A site where stock is received, withdrawn and returned; a row of the site table.
 */
@Entity
@Table(name = "site")
public class Site {

    @Id
    private String siteCode;
    private String siteDesc;

    public String getSiteCode() {
        return siteCode;
    }

    @Override
    public String toString() {
        return siteCode + " - " + siteDesc;
    }
}
