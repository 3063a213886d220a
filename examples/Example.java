import com.soldedor.IxxFile.IxxFile;

public class Example{
	public static void main(String[] args){
		IxxFile ixx = new IxxFile(args[0]);
		// keys is null when ixxFile.version is not 4, empty when the file could not be opened
		if (ixx.keys == null || ixx.keys.isEmpty()){
			System.out.println(args[0] + ": not read");
			return;
		}
		System.out.println(args[0] + ": read");
		// Arguments after the file path are dotted key paths, each printed with its value.
		for (int i = 1; i < args.length; i++){
			System.out.println(args[i] + " = " + ixx.get(args[i]));
		}
	}
}
