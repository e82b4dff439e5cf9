// Stand-in for the Luban image compressor (top.zibin.luban, not served here): decides whether a
// path gets compressed; false hands the original file back unchanged.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
