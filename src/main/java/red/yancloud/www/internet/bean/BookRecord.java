package red.yancloud.www.internet.bean;

/**
 * Reply of ac=bookRecord. The caller reads nothing from it, so it declares no fields.
 */
public class BookRecord {
}
