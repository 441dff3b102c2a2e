#!/usr/bin/env python3
"""Android build step, run by Maven in generate-sources (see pom.xml).

Maven has no Android plug-in here, so this script does what the Android build would:
- unpacks the AARs that maven-dependency-plugin copied to target/aars, putting their classes
  on the class path (target/classes);
- merges the app's res with the libraries' into one folder that Debian's aapt v1 accepts
  (first definition wins; attrs defined once; aapt2-only syntax dropped; ids declared);
- runs aapt: R.java for the app, and target/resources.ap_ for Robolectric;
- writes an R for each library package whose nested classes extend the app's;
- writes Robolectric's test_config.properties.
"""
import glob
import os
import re
import shutil
import subprocess
import xml.etree.ElementTree as ET
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
APP_PACKAGE = 'com.dalvedex.portobus'
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src', 'main', 'res')
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID_NS = 'http://schemas.android.com/apk/res/android'
TOOLS_NS = 'http://schemas.android.com/tools'
AAPT_NS = 'http://schemas.android.com/aapt'
DROPPED_VALUES = {'macro', 'public', 'overlayable', 'eat-comment', 'java-symbol', 'skip', 'staging-public-group',
                  'public-group'}
ARRAY_TAGS = {'string-array', 'integer-array', 'array'}

ET.register_namespace('android', ANDROID_NS)
ET.register_namespace('app', 'http://schemas.android.com/apk/res-auto')
ET.register_namespace('aapt', AAPT_NS)


def unpack_aars():
	"""Unpacks each AAR once; returns (package, res folder) of each, support libraries last."""
	libraries = []
	classes = os.path.join(TARGET, 'classes')
	os.makedirs(classes, exist_ok=True)
	for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', '*.aar'))):
		out = os.path.join(TARGET, 'aar-unpacked', os.path.basename(aar)[:-4])
		if not os.path.isdir(out):
			with zipfile.ZipFile(aar) as z:
				z.extractall(out)
			for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
				if os.path.exists(jar):
					with zipfile.ZipFile(jar) as z:
						z.extractall(classes, [n for n in z.namelist() if n.endswith('.class') and 'module-info' not in n])
		package = ET.parse(os.path.join(out, 'AndroidManifest.xml')).getroot().get('package')
		libraries.append((package, os.path.join(out, 'res')))
	libraries.sort(key=lambda lib: lib[0].startswith('android.support'))
	return libraries


def api_level(folder):
	m = re.search(r'-v(\d+)$', folder)
	return int(m.group(1)) if m else 0


def strip_tools(element):
	for e in element.iter():
		for key in [k for k in e.attrib if k.startswith('{' + TOOLS_NS + '}')]:
			del e.attrib[key]


class Merger:
	def __init__(self, out):
		self.out = out
		self.values = {}      # folder -> list of elements
		self.keys = set()     # (folder, type, name)
		self.files = set()    # (folder, name without extension)
		self.attrs = {}       # name -> attr element (top level definition)
		self.attr_order = []
		self.declared_ids = set()

	def add_attr(self, attr):
		name = attr.get('name')
		if name.startswith('android:'):
			return
		formats = set(filter(None, (attr.get('format') or '').split('|')))
		if name not in self.attrs:
			definition = ET.Element('attr', {'name': name})
			for child in attr:
				definition.append(child)
			self.attrs[name] = (definition, formats)
			self.attr_order.append(name)
		else:
			definition, known = self.attrs[name]
			known |= formats
			if len(definition) == 0 and len(attr):
				for child in attr:
					definition.append(child)

	def add_res(self, res):
		if not os.path.isdir(res):
			return
		for folder in sorted(os.listdir(res)):
			if api_level(folder) > 29:
				continue
			path = os.path.join(res, folder)
			if folder.startswith('values'):
				for f in sorted(glob.glob(os.path.join(path, '*.xml'))):
					self.add_values(folder, f)
			else:
				for f in sorted(os.listdir(path)):
					self.add_file(folder, os.path.join(path, f))

	def add_values(self, folder, path):
		root = ET.parse(path).getroot()
		strip_tools(root)
		items = self.values.setdefault(folder, [])
		for e in list(root):
			tag = e.tag
			if not isinstance(tag, str) or tag in DROPPED_VALUES:
				continue
			name = e.get('name')
			if tag == 'attr':
				self.add_attr(e)
				continue
			if tag == 'declare-styleable':
				for attr in e.findall('attr'):
					self.add_attr(attr)
					for key in list(attr.attrib):
						if key != 'name':
							del attr.attrib[key]
					for child in list(attr):
						attr.remove(child)
			kind = e.get('type') if tag == 'item' else ('array' if tag in ARRAY_TAGS else tag)
			if tag == 'dimen' and (e.text or '').strip().endswith('%'):
				e.tag = 'item'
				e.set('type', 'dimen')
			if (folder, kind, name) in self.keys:
				continue
			self.keys.add((folder, kind, name))
			if kind == 'id':
				self.declared_ids.add(name)
			items.append(e)

	def add_file(self, folder, path):
		base = os.path.basename(path)
		key = (folder, base.split('.')[0])
		if key in self.files:
			return
		self.files.add(key)
		os.makedirs(os.path.join(self.out, folder), exist_ok=True)
		target = os.path.join(self.out, folder, base)
		if base.endswith('.xml'):
			text = open(path, encoding='utf-8').read()
			if AAPT_NS in text or TOOLS_NS in text:
				tree = ET.parse(path)
				root = tree.getroot()
				strip_tools(root)
				for parent in root.iter():
					for inline in [c for c in parent if c.tag == '{%s}attr' % AAPT_NS]:
						parent.remove(inline)
				tree.write(target, encoding='utf-8', xml_declaration=True)
				return
		shutil.copyfile(path, target)

	def write(self):
		ids = set()
		for dirpath, _, names in os.walk(self.out):
			for n in names:
				if n.endswith('.xml'):
					ids |= set(re.findall(r'@\+?id/([\w.]+)', open(os.path.join(dirpath, n), encoding='utf-8').read()))
		for folder, items in self.values.items():
			root = ET.Element('resources')
			for e in items:
				e.tail = '\n'
				root.append(e)
				ids |= set(re.findall(r'@\+?id/([\w.]+)', ET.tostring(e, encoding='unicode')))
			if folder == 'values':
				for name in self.attr_order:
					definition, formats = self.attrs[name]
					if formats:
						definition.set('format', '|'.join(sorted(formats)))
					definition.tail = '\n'
					root.append(definition)
				for name in sorted(ids - self.declared_ids):
					ET.SubElement(root, 'item', {'type': 'id', 'name': name}).tail = '\n'
			os.makedirs(os.path.join(self.out, folder), exist_ok=True)
			ET.ElementTree(root).write(os.path.join(self.out, folder, 'merged.xml'), encoding='utf-8',
									   xml_declaration=True)


def write_library_r(gen, packages):
	"""Library code reads its own R: each gets one whose classes extend the app's."""
	app_r = os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')
	source = open(app_r, encoding='utf-8').read()
	source = source.replace('public final class R', 'public class R').replace('public static final class',
																			  'public static class')
	open(app_r, 'w', encoding='utf-8').write(source)
	kinds = re.findall(r'public static class (\w+)', source)
	for package in sorted(set(packages) - {APP_PACKAGE}):
		folder = os.path.join(gen, *package.split('.'))
		os.makedirs(folder, exist_ok=True)
		body = ''.join('\tpublic static final class %s extends %s.R.%s {}\n' % (k, APP_PACKAGE, k) for k in kinds)
		with open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8') as f:
			f.write('package %s;\n\npublic final class R {\n%s}\n' % (package, body))


def main():
	libraries = unpack_aars()
	merged = os.path.join(TARGET, 'merged-res')
	shutil.rmtree(merged, ignore_errors=True)
	merger = Merger(merged)
	merger.add_res(APP_RES)
	for _, res in libraries:
		merger.add_res(res)
	merger.write()

	gen = os.path.join(TARGET, 'generated-sources', 'r')
	shutil.rmtree(gen, ignore_errors=True)
	os.makedirs(gen)
	apk = os.path.join(TARGET, 'resources.ap_')
	command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', FRAMEWORK, '-S', merged,
			   '-J', gen, '-F', apk]
	if os.path.isdir(ASSETS):
		command += ['-A', ASSETS]
	subprocess.run(command, check=True)
	write_library_r(gen, [package for package, _ in libraries])

	config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
	os.makedirs(config, exist_ok=True)
	with open(os.path.join(config, 'test_config.properties'), 'w') as f:
		f.write('android_merged_manifest=%s\nandroid_merged_resources=%s\nandroid_merged_assets=%s\n'
				'android_resource_apk=%s\nandroid_custom_package=%s\n' % (MANIFEST, merged, ASSETS, apk, APP_PACKAGE))


if __name__ == '__main__':
	main()
