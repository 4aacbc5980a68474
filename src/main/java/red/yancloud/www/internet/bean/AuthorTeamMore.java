/*
 * Declares a bean class with no fields or methods of its own.
 */
package red.yancloud.www.internet.bean;

public class AuthorTeamMore {
}
