/*
 * Builds the web service endpoint address from a server base path.
 */
package darkshadow.Jnaderi.Volley;

public class Urls {
    public static String SERVER1 = "http://api.example/jashnvareh/Web_Services/";
    /**
     * Set once when the class loads, so later changes to SERVER1 don't alter it.
     */
    public final static String Base= SERVER1 + "m_service.php";

}
