/*
 * Page list reply carrying only a status message, with no items.
 */
package bralatia.com.response;

public class ResponsePageLists {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
