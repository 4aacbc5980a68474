package red.yancloud.www.internet.bean;

/**
 * Reply of ac=infoByPaperId. No screen reads it, so it declares no fields.
 */
public class PaperInfo {
}
