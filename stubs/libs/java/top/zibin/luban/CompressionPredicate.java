// Stand-in for the unserved Luban image compression library (top.zibin): written from LubanUtil, its only caller.
package top.zibin.luban;

/**
 * Decides per source path whether it is compressed; false hands the source back unchanged.
 */
public interface CompressionPredicate {

    boolean apply(String path);
}
