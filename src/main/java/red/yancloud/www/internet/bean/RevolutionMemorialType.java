package red.yancloud.www.internet.bean;

/**
 * Reply of ac=travelType. No screen reads it, so it declares no fields.
 */
public class RevolutionMemorialType {
}
