package logica;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Lee y escribe los módulos de cancionero (.ywp): texto UTF-8 con una línea
 * clave=valor por dato y una línea número=letra por canción
 */
public class Parser {

	/**
	 * Carga el cancionero del archivo <archivo>
	 * @param archivo Archivo a leer
	 * @return El cancionero leído, con al menos una canción
	 */
	public static Cancionero parse(File archivo) {
		Cancionero cancionero = new Cancionero();
		cancionero.setPath(archivo.getAbsolutePath());
		try (BufferedReader lector = new BufferedReader(new InputStreamReader(
				new FileInputStream(archivo), StandardCharsets.UTF_8))) {
			String linea;
			while ((linea = lector.readLine()) != null) {
				// Las líneas sin "=" se ignoran
				int igual = linea.indexOf('=');
				if (igual == -1)
					continue;
				String clave = linea.substring(0, igual);
				String valor = linea.substring(igual + 1);
				switch (clave) {
				case "nombre":
					cancionero.setNombre(valor);
					break;
				case "info":
					cancionero.setInfo(valor);
					break;
				case "contacto":
					cancionero.setContacto(valor);
					break;
				case "version":
					cancionero.setVersion(valor);
					break;
				case "identificador_favoritos":
					cancionero.setIdentificador_favoritos(valor);
					break;
				default:
					cancionero.getCanciones().addElement(new Cancion(clave, valor));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Como en Nuevo, un cancionero tiene al menos una canción
		if (cancionero.getCanciones().isEmpty())
			cancionero.getCanciones().addElement(new Cancion("1", ""));
		return cancionero;
	}

	/**
	 * Guarda el cancionero <cancionero> en el archivo <archivo>, reemplazando su contenido
	 * @return Verdadero si no encotró errores, falso en caso contrario
	 */
	public static boolean save(Cancionero cancionero, File archivo) {
		boolean sin_errores = true;
		try (Writer escritor = new OutputStreamWriter(new FileOutputStream(archivo),
				StandardCharsets.UTF_8)) {
			escritor.write("nombre=" + cancionero.getNombre() + "\n");
			escritor.write("info=" + cancionero.getInfo() + "\n");
			escritor.write("contacto=" + cancionero.getContacto() + "\n");
			escritor.write("version=" + cancionero.getVersion() + "\n");
			escritor.write("identificador_favoritos=" + cancionero.getIdentificador_favoritos() + "\n");
			for (int i = 0; i < cancionero.getCanciones().getSize(); i++) {
				Cancion cancion = cancionero.getCanciones().getElementAt(i);
				escritor.write(cancion.getNumero() + "=" + cancion.getLetra() + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
			sin_errores = false;
		}
		return sin_errores;
	}
}
