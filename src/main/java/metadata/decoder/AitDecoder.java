package metadata.decoder;

import bitstream.ParsableBits;

import com.google.android.exoplayer2.metadata.SimpleMetadataDecoder;

import events.EventMessage;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

import com.google.android.exoplayer2.metadata.Metadata;
import metadata.MetadataEntry;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;

import vellero.ParsableBytes;

import text.Charsets;

/**
 * Variant 0 parses a section into AitEntry items; any other variant reads one EventMessage.
 */
public final class AitDecoder extends SimpleMetadataDecoder {
	
	public final int variant;
	
	public AitDecoder(int variant) {
		super();
		this.variant = variant;
	}
	
	/**
	 * Reads two null-terminated strings and two longs. The bytes from the position up to the limit
	 * become the payload, empty if none are left.
	 */
	public static EventMessage parseEventMessage(ParsableBytes byteBuffer) {
		
		String firstString = byteBuffer.readNullTerminatedString();
		// Throws NullPointerException if the string is null.
		firstString.getClass();
		
		String secondString = byteBuffer.readNullTerminatedString();
		secondString.getClass();
		
		long firstLong = byteBuffer.readLong();
		long secondLong = byteBuffer.readLong();
		
		byte[] data = byteBuffer.data;
		int start = byteBuffer.position;
		int end = byteBuffer.limit;
		
		byte[] payload = Arrays.copyOfRange(data, start, end);
		
		return new EventMessage(firstString, secondString, firstLong, secondLong, payload);
	}
	
	@Override
	public final Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer byteBuffer) {
		
		switch(variant) {
		
		case 0:
			
			Metadata metadata = null;
			
			// A first byte other than 116 gives null. The bit reader still starts at array index
			// 0, so that byte is re-read within the first 12 skipped bits.
			if(byteBuffer.get() == 116) {
				
				ParsableBits bitArray = new ParsableBits(byteBuffer.array(), byteBuffer.limit());
				
				bitArray.skipBits(12);
				
				int sectionLength = bitArray.readBits(12);
				// After the 12-bit length the reader is at byte 3. For example, a length of 100
				// gives a sectionEnd of 103, so entries are read while the position is below 99.
				int sectionEnd = bitArray.getBytePosition() + sectionLength;
				
				bitArray.skipBits(44);
				
				int programInfoLength = bitArray.readBits(12);
				bitArray.skipBytes(programInfoLength);
				bitArray.skipBits(16);
				
				ArrayList entries = new ArrayList();
				
				// The last four bytes of the section are not part of the entries.
				while(bitArray.getBytePosition() < sectionEnd - 4) {
					
					bitArray.skipBits(48);
					int controlCode = bitArray.readBits(8);
					
					bitArray.skipBits(4);
					int descriptorsLength = bitArray.readBits(12);
					int descriptorsEnd = bitArray.getBytePosition() + descriptorsLength;
					
					String urlBase = null;
					String urlPath = null;
					
					while(bitArray.getBytePosition() < descriptorsEnd) {
						
						int descriptorTag = bitArray.readBits(8);
						int descriptorLength = bitArray.readBits(8);
						
						int descriptorEnd = bitArray.getBytePosition() + descriptorLength;
						
						// Tag 2 gives the URL base, but only when protocolId is 3. Tag 21 gives
						// the URL path. Other tags are skipped by the seek below.
						if(descriptorTag == 2) {
							
							int protocolId = bitArray.readBits(16);
							bitArray.skipBits(8);
							
							if(protocolId == 3) {
								while(bitArray.getBytePosition() < descriptorEnd) {
									
									int urlBaseLength = bitArray.readBits(8);
									
									Charset charset = Charsets.DEFAULT;
									
									byte[] urlBaseBytes = new byte[urlBaseLength];
									bitArray.readBytes(urlBaseBytes, urlBaseLength);
									
									// A later base in the same descriptor overwrites an earlier
									// one.
									urlBase = new String(urlBaseBytes, charset);
									int extensionCount = bitArray.readBits(8);
									
									for(int i = 0; i < extensionCount; i++) {
										
										int extensionLength = bitArray.readBits(8);
										bitArray.skipBytes(extensionLength);
									}
								}
							}
							
						} else if(descriptorTag == 21) {
							
							Charset charset2 = Charsets.DEFAULT;
							
							byte[] urlPathBytes = new byte[descriptorLength];
							
							bitArray.readBytes(urlPathBytes, descriptorLength);
							urlPath = new String(urlPathBytes, charset2);
						}
						
						// Seeking to the stated end skips unread extra bytes and unknown tags, and
						// keeps the reader aligned.
						bitArray.setPosition(descriptorEnd * 8);
					}
					
					bitArray.setPosition(descriptorsEnd * 8);
					
					// An entry without both a base and a path is dropped.
					if(urlBase == null || urlPath == null) {
						continue;
					}
					
					entries.add(new AitEntry(controlCode, urlBase.concat(urlPath)));
				}
				
				// No entries gives null, not an empty Metadata.
				if(!entries.isEmpty()) {
					metadata = new Metadata(entries);
				}
			}
			
			return metadata;
			
		default:
			
			MetadataEntry array[] = new MetadataEntry[1];
			
			array[0] = parseEventMessage(new ParsableBytes(byteBuffer.array(), byteBuffer.limit()));
			
			return new Metadata(array);
		}
	}
}
