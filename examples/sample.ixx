# A small .ixx file: the root key ixxFile with version 4 is required
ixxFile { version = 4; }
window {
	title = "Hello, world";
	size { w = 640; h = 480; }
}
