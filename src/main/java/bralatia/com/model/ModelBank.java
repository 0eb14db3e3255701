/*
 * One bank: its id is sent with a report, its name shown in the spinner.
 */
package bralatia.com.model;

public class ModelBank {

    private int id;
    private String bank;

    public int getId() {
        return id;
    }

    public String getBank() {
        return bank;
    }
}
