/*
 * Holds one inbox message: an integer ID whose parity makes Inbox_Adp pick one of two cards, plus
 * the message text and a date string, each filled by the constructor or its setter.
 */
package darkshadow.Jnaderi;

public class Inbox_item {


    private  int ID ;
    private  String Pr_txt;
    private  String Pr_date;

    public Inbox_item(){

    }
    public Inbox_item(int ID, String pr_txt, String pr_date) {
        this.ID = ID;
        Pr_txt = pr_txt;
        Pr_date = pr_date;
    }


    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getPr_txt() {
        return Pr_txt;
    }

    public void setPr_txt(String pr_txt) {
        Pr_txt = pr_txt;
    }

    public String getPr_date() {
        return Pr_date;
    }

    public void setPr_date(String pr_date) {
        Pr_date = pr_date;
    }
}
