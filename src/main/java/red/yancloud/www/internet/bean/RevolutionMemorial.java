package red.yancloud.www.internet.bean;

/**
 * Reply of ac=memorialList. No screen reads it, so it declares no fields.
 */
public class RevolutionMemorial {
}
